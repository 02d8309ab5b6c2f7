/*
 * Sends launcher usage events for cards, app icons and folders, each under an integer event id.
 * Most report methods ask GetServiceCenterHaSwitch.isSupportHASwitch() which path to take. When it
 * is on, they fill a LauncherHiAnalytics.HaEventData.Builder, build it, turn it into a
 * LinkedHashMap with reportLinkedHashMapData and hand that to reportDataByHa. When it is off, they
 * format a JSON template through NewLauncherReporter.reportData with the current Launcher. The
 * icon, method, folder and location reports skip the switch and always use the template path. Card
 * reports share getCardInfo to turn a card item into a ComponentName, and a null result drops the
 * event.
 */
package com.hihonor.android.launcher.card;

import android.content.ComponentName;
import android.view.View;

import com.hihonor.android.launcher.BubbleTextView;
import com.hihonor.android.launcher.DropTarget;
import com.hihonor.android.launcher.FolderInfo;
import com.hihonor.android.launcher.ItemInfo;
import com.hihonor.android.launcher.Launcher;
import com.hihonor.android.launcher.Logger;
import com.hihonor.android.launcher.ShortcutInfo;
import com.hihonor.android.launcher.cardstyle.customize.CardItemModel;
import com.hihonor.android.launcher.cardstyle.extinf.model.WidgetAppInfo;
import com.hihonor.android.launcher.cardstyle.model.CardstyleItemInfo;
import com.hihonor.android.launcher.cardstyle.utils.StringUtils;
import com.hihonor.android.launcher.foldable.FoldDeviceManager;
import com.hihonor.android.launcher.model.bean.GridCell;
import com.hihonor.android.launcher.model.bean.GridCellIndex;
import com.hihonor.android.launcher.report.GetServiceCenterHaSwitch;
import com.hihonor.android.launcher.report.LauncherHiAnalytics;
import com.hihonor.android.launcher.report.NewLauncherReporter;
import com.hihonor.servicecardcenter.feature.servicecard.domain.model.desktopmodel.CardInfo;

import java.util.LinkedHashMap;

/**
 * 卡片埋点上报数据
 */
public class CardReporterData {
    /**
     * 获取CardReporterData单例
     *
     * @return CardReporterData单例
     */
    public static CardReporterData getInstance() {
        // This runs on every getInstance call, not only the first, so the switch is checked again
        // each time a caller fetches the instance, before any report method reads
        // isSupportHASwitch.
        GetServiceCenterHaSwitch.getInstance().checkServiceCenterSupportHASwitch(); //判断卡片上报开关是否开启
        // Holder is initialised only when first touched, so the single instance is created once,
        // on the first getInstance call, under the JVM's class-initialisation locking.
        return Holder.INSTANCE;
    }

    /**
     * 上报组件包名和类名
     */
    public void reportPackageAndClass(ComponentName componentName, int logId) {
        // A null component only logs a warning; no event is sent on either path.
        if (componentName == null) {
            Logger.warn("CardReporterData ", "reportPackageAndClass,componentName is null");
            return;
        }
        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        // The switch path sends only what the Builder fills from the component, while the template
        // path writes package and class into the two-field JSON.
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            LauncherHiAnalytics.HaEventData haEventData = new LauncherHiAnalytics.HaEventData.Builder(componentName)
                    .build();
            LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
            LauncherHiAnalytics.reportDataByHa(map, logId);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(), logId,
                    "{\"package_name\":\"%s\", \"class_name\":\"%s\"}", packageName, className);
        }
    }

    /**
     * 服务卡片上报
     */
    public void reportPackageAndClass(CardstyleItemInfo cardStyleItemInfo, int logId) {
        // getCardInfo also returns null for a null item, so a null argument ends in the warning
        // branch below instead of throwing.
        ComponentName componentName = getCardInfo(cardStyleItemInfo);
        if (componentName != null) {
            LauncherHiAnalytics.HaEventData.Builder builder = new LauncherHiAnalytics.HaEventData.Builder(componentName);
            // Only logIds 4016 and 4011 get the extra card details. Every other id reports package
            // and class alone on both paths.
            boolean isDetailed = logId == 4016
                    || logId == 4011;
            // 添加卡片详细信息
            if (isDetailed) {
                // The return value of getBuilder replaces builder, so whatever it returns is what
                // gets built further down.
                builder = LauncherHiAnalytics.getBuilder(builder, cardStyleItemInfo);
            }
            if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
                LauncherHiAnalytics.HaEventData haEventData = builder.build(); // 构建 HaEventData 对象
                LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
                LauncherHiAnalytics.reportDataByHa(map, logId);
            } else {
                if (isDetailed) {
                    // Detailed events use the eight-field template with the built HaEventData as
                    // its argument; other ids use the two-field template below.
                    NewLauncherReporter.reportData(Launcher.getLauncher(), logId,
                            "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"card_id\":\"%s\", "
                                    + "\"card_name\":\"%s\", \"card_size\":\"%s\", \"service_id\":\"%s\", "
                                    + "\"service_name\":\"%s\", \"current_page\":\"%s\"}", builder.build());
                } else {
                    NewLauncherReporter.reportData(Launcher.getLauncher(), logId,
                            "{\"package_name\":\"%s\", \"class_name\":\"%s\"}", componentName.getPackageName(),
                            componentName.getClassName());
                }
            }
        } else {
            Logger.warn("CardReporterData ", "reportPackageAndClass,cardStyleItemInfo is null");
        }
    }

    /**
     * 获取卡片信息的组件名称
     *
     * @return 组件名称（ComponentName）
     */
    public final ComponentName getCardInfo(CardstyleItemInfo cardStyleItemInfo) {
        // A null item gives null, which every caller treats as "do not report".
        if (cardStyleItemInfo == null) {
            return null;
        }
        // 服务卡片处理逻辑
        if (cardStyleItemInfo.getServiceCardInfo() != null) {
            CardInfo cardInfo = cardStyleItemInfo.getServiceCardInfo().getCard();
            if (cardInfo != null) {
                // A null card leaves all three values unread and the method falls through to the
                // final null.
                String deeplink = cardInfo.getCardDeeplink();
                String widgetPackage = cardInfo.getWidgetPackage();
                String widgetClass = cardInfo.getWidgetClass();

                // 如果存在深度链接，则使用它
                if (StringUtils.isNotEmpty(deeplink)) {
                    return new ComponentName(deeplink, ""); // 使用空字符串
                }
                // 如果存在有效的包名和类名，则使用它们
                if (StringUtils.isNotEmpty(widgetPackage) && StringUtils.isNotEmpty(widgetClass)) {
                    return new ComponentName(widgetPackage, widgetClass);
                }
            }
        } else if (cardStyleItemInfo.getWidgetCardProviderInfo() != null) {
            // Widget 卡片处理逻辑
            return cardStyleItemInfo.getWidgetCardProviderInfo().provider;
        }

        // 如果没有找到有效的组件名称，返回 null
        return null;
    }

    /**
     * 按钮点击上报
     */
    public void reportButtonPackageAndClass(int logId) {
        // No component is involved. Both paths send placeholder empty fields, so only logId tells
        // these events apart.
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("", "");
            LauncherHiAnalytics.reportDataByHa(map, logId);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(), logId,
                    "{\"package_name\":\"%s\", \"class_name\":\"%s\"}", "", "");
        }
    }

    /**
     * 稳定卡片移动位置上报
     */
    public void reportStableCardMoveLocation(CardstyleItemInfo cardStyleItemInfo, GridCellIndex pos,
                                             DropTarget.DragObject dragObject) {
        // The guards run in this order: null item, unresolved component, null pos. Each returns
        // silently apart from the component warning.
        if (cardStyleItemInfo == null) {
            return;
        }
        ComponentName componentName = getCardInfo(cardStyleItemInfo);
        if (componentName == null) {
            Logger.warn("CardReporterData ", "reportStableCardMoveLocation,componentName is null");
            return;
        }
        if (pos == null) {
            return;
        }
        // With no drag object or no drag info, nothing is reported.
        if (dragObject != null && dragObject.dragInfo != null) {
            // The start position comes from pos, with the screen id cast to int. For example,
            // screen 1 at cell (2, 3) gives "location_beg:ScreenId():1 CellX():2 CellY():3".
            String begin = "location_beg:ScreenId():" + (int) pos.getScreenId()
                    + " CellX():" + pos.getCellX() + " CellY():" + pos.getCellY();
            // 寻找目标落点cell
            CardstyleItemInfo targetItemInfo = (CardstyleItemInfo) dragObject.dragInfo;
            // The end position is read from the dragged item's grid cell. dragInfo must be a
            // CardstyleItemInfo because of the cast above, and its grid cell must be non-null.
            GridCell targetCell = targetItemInfo.getGridCell();
            String end = "location_end:ScreenId():" + (int) targetCell.getScreenId()
                    + " CellX():" + targetCell.getCellX() + " CellY():" + targetCell.getCellY();
            // Start and end travel together as a two-element array, start first.
            LauncherHiAnalytics.HaEventData.Builder builder = new LauncherHiAnalytics.HaEventData.Builder(componentName)
                    .addLocationDrag(new String[]{begin, end});
            builder = LauncherHiAnalytics.getBuilder(builder, cardStyleItemInfo);
            if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
                LauncherHiAnalytics.HaEventData haEventData = builder.build();
                LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
                // The event id is fixed at 4012 on both paths, whatever the caller's context.
                LauncherHiAnalytics.reportDataByHa(map, 4012);
            } else {
                NewLauncherReporter.reportData(Launcher.getLauncher(),
                        4012,
                        "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"location_beg\":\"%s\", "
                        + "\"location_end\":\"%s\", \"card_id\":\"%s\", \"card_name\":\"%s\", "
                        + "\"card_size\":\"%s\", \"service_id\":\"%s\", \"service_name\":\"%s\", "
                        + "\"current_page\":\"%s\"}", builder.build());
            }
        }
    }

    /**
     * 上报桌面图标包名、类名和来源
     */
    public void reportPackClassOrgin(ItemInfo itemInfo, int origin, int logId) {
        // Both a null item and an item without a target component stop the report with a warning.
        if (itemInfo == null) {
            Logger.warn("CardReporterData ", "reportPackClassOrgin,itemInfo is null");
            return;
        }

        ComponentName componentName = itemInfo.getTargetComponent();
        if (componentName == null) {
            Logger.warn("CardReporterData ", "reportPackClassOrgin,componentName is null");
            return;
        }
        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        // 启用卡片埋点上报开关
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            // On the switch path origin goes in as a string. The template below writes it as an
            // unquoted number through %d.
            LauncherHiAnalytics.HaEventData haEventData = new LauncherHiAnalytics.HaEventData.Builder(componentName)
                    .addOrigin(String.valueOf(origin))
                    .build();
            LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
            LauncherHiAnalytics.reportDataByHa(map, logId);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(), logId,
                    "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"origin\":%d}",
                    packageName, className, origin);
        }
    }

    /**
     * 不需要包名，但需要来源的数据上报
     */
    public void reportOriginPackageAndClass(int origin, int logId) {
        // The switch path map holds only origin. The template path pads it with empty package and
        // class fields.
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("origin", String.valueOf(origin));
            LauncherHiAnalytics.reportDataByHa(map, logId);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(), logId,
                    "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"origin\":%d}",
                    "", "", origin);
        }
    }

    /**
     * 上报卡片模型应用包名和来源
     */
    public void reportCardmodelPackageAndClass(CardItemModel cardItemModel, int origin, int logId) {
        // The report is skipped silently when the model, its mSub1, that appInfo, or its package
        // name is null.
        if (cardItemModel == null || cardItemModel.mSub1 == null) {
            return;
        }
        WidgetAppInfo widgetAppInfo = cardItemModel.mSub1.appInfo;
        if (widgetAppInfo == null || widgetAppInfo.getPackageName() == null) {
            return;
        }

        // Only the package is known here, so the class is empty and both paths report an empty
        // class_name.
        ComponentName componentName = new ComponentName(widgetAppInfo.getPackageName(), "");
        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        // 启用卡片埋点上报开关
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            LauncherHiAnalytics.HaEventData haEventData = new LauncherHiAnalytics.HaEventData.Builder(componentName)
                    .addOrigin(String.valueOf(origin))
                    .build();
            LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
            LauncherHiAnalytics.reportDataByHa(map, logId);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(), logId,
                    "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"origin\":%d}",
                    packageName, className, origin);
        }
    }

    /**
     * 添加稳定卡片上报
     */
    public void reportAddStableCard(CardstyleItemInfo cardStyleItemInfo, int origin, int method, boolean status,
                                     int reason) {
        // getCardInfo returns null for a null item, so past this check cardStyleItemInfo is
        // non-null and can be read for the location.
        ComponentName componentName = getCardInfo(cardStyleItemInfo);
        if (componentName == null) {
            return;
        }
        String packageName = componentName.getPackageName();
        String className = componentName.getClassName();
        // This uses the item's own screen and cell. For example, screen 0 at cell (1, 2) gives
        // "ScreenId():0 CellX():1 CellY():2".
        String location = "ScreenId():" + cardStyleItemInfo.getScreenId()
                + " CellX():" + cardStyleItemInfo.getCellX() + " CellY():" + cardStyleItemInfo.getCellY();
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            // The switch path sends the reason only on failure. For example, status false with
            // reason 5 sends 5, while status true sends -1 whatever reason is.
            int cardReason = !status ? reason : -1;
            LauncherHiAnalytics.HaEventData haEventData = new LauncherHiAnalytics.HaEventData.Builder(componentName)
                    .addOrigin(String.valueOf(origin))
                    .addMethod(method)
                    .addResults(String.valueOf(status))
                    .addReason(cardReason)
                    .addLocation(location)
                    .build();
            LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
            LauncherHiAnalytics.reportDataByHa(map, 4026);
        } else {
            // On the template path, method 2 sends results plus location on success, or results
            // plus reason on failure. Any other method sends location with no results or reason.
            if (method == 2) {
                if (status) {
                    NewLauncherReporter.reportData(Launcher.getLauncher(), 4026,
                            "{\"package_name\":\"%s\", \"class_name\":\"%s\",\"origin\":%d, \"method\":%d, "
                                    + "\"results\":%b, \"location\":\"%s\"}",
                            packageName, className, origin, method, Boolean.TRUE, location);
                } else {
                    NewLauncherReporter.reportData(Launcher.getLauncher(), 4026,
                            "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"origin\":%d,"
                                    + "\"method\":%d, \"results\":%b, \"reason\":%d}",
                            packageName, className, origin, method, Boolean.FALSE, reason);
                }
            } else {
                NewLauncherReporter.reportData(Launcher.getLauncher(), 4026,
                        "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"origin\":%d, "
                                + "\"method\":%d, \"location\":\"%s\"}",
                        packageName, className, origin, method, location);
            }
        }
    }

    /**
     * 上报成功或失败结果
     */
    public void reportResults(Boolean cardmodel, int logId) {
        // A null Boolean becomes the string "null" on the switch path, but %b formats null as
        // false on the template path.
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("results", String.valueOf(cardmodel));
            LauncherHiAnalytics.reportDataByHa(map, logId);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(),
                    logId, "{\"results\":%b}", cardmodel);
        }
    }

    /**
     * 应用图标名称上报
     */
    public void reportAppIcon(BubbleTextView mBubbleTextView) {
        // A null view or a null app name stops the report with a warning.
        if (mBubbleTextView == null) {
            Logger.warn("CardReporterData ", "reportAppIcon,bubbleTextView is null");
            return;
        }
        String mAppName = mBubbleTextView.getAppName();
        if (mAppName == null) {
            Logger.warn("CardReporterData ", "reportAppIcon,componentName is null");
            return;
        }
        // This always takes the template path under the fixed id 4017, with no switch check.
        NewLauncherReporter.reportData(Launcher.getLauncher(),
                4017,
                "{\"app_name\":\"%s\"}", mAppName);
    }

    /**
     * 上报开启方式
     */
    public void reportMethod(int method, int logId) {
        // No switch check: method is always sent through the template as an unquoted number.
        NewLauncherReporter.reportData(Launcher.getLauncher(), logId, "{\"method\":%d}", method);
    }

    /**
     * 上报文件夹信息
     */
    public void reportFolder(int appNumber, int logId, final String folder) {
        // appNumber is written unquoted and folder is written as a quoted string. A null folder is
        // formatted as the text null.
        NewLauncherReporter.reportData(Launcher.getLauncher(),
                logId, "{\"app_number\":%d,\"folder_id\":\"%s\" }", appNumber, folder);
    }

    /**
     * 上报应用图标所在屏幕位置
     */
    public void reportLocationScreen(ComponentName name, int logId, ShortcutInfo shortcutInfo) {
        // Only name is checked here. shortcutInfo and its grid cell are used directly, so callers
        // must pass them non-null.
        if (name == null) {
            Logger.warn("CardReporterData ", "reportLocationScreen,componentName is null");
            return;
        }
        String location = "ScreenId():" + shortcutInfo.getGridCell().getScreenId()
                + " CellX():" + shortcutInfo.getGridCell().getCellX()
                + " CellY():" + shortcutInfo.getGridCell().getCellY();
        // type_screen is 1 when FoldDeviceManager reports the deco screen and 0 otherwise.
        final boolean isDecoScreen = FoldDeviceManager.isFoldDeviceDecoScreen();
        int screenType = isDecoScreen ? 1 : 0;
        // name fills %s through ComponentName.toString(), so the JSON holds its
        // "ComponentInfo{package/class}" form, not separate fields.
        NewLauncherReporter.reportData(Launcher.getLauncher(),
                logId, "{\"component\":\"%s\",\"location_screen\":\"%s\","
                        + "\"type_screen\":%d}", name, location, screenType);
    }

    /**
     * 上报应用图标所在文件夹位置
     */
    public void reportLocationFolder(ComponentName componentName, int logId, FolderInfo folderInfo,
                                      ShortcutInfo shortcutInfo, int typeFolder) {
        // One combined check covers all three arguments. Any null one skips the report with a
        // warning.
        if (componentName == null || folderInfo == null || shortcutInfo == null) {
            Logger.warn("CardReporterData ", "reportLocationFolder,componentName is null");
            return;
        }
        // The folder id comes from FolderInfo.getId, and the position comes from the shortcut's
        // grid cell.
        String locationFolder = "FolderId():" + folderInfo.getId() + " ScreenId():"
                + shortcutInfo.getGridCell().getScreenId() + " CellX():"
                + shortcutInfo.getGridCell().getCellX() + " CellY():"
                + shortcutInfo.getGridCell().getCellY();
        NewLauncherReporter.reportData(Launcher.getLauncher(),
                logId, "{\"component\":\"%s\",\"location_folder\":\"%s\","
                        + "\"type_folder\":%d}", componentName, locationFolder, typeFolder);
    }

    /**
     * 上报应用图标所在卡片文件夹位置
     */
    public void reportLocationCardFolder(ComponentName componentName, int logId, View folderInfo,
                                         ShortcutInfo shortcutInfo, int typeFolder) {
        if (componentName == null || shortcutInfo == null || folderInfo == null) {
            Logger.warn("CardReporterData ", "reportLocationCardFolder,componentName is null");
            return;
        }
        // The folder id is the view id of folderInfo's grandparent, so the passed view must have a
        // parent whose parent is a View. The shortcut's grid cell must also be non-null.
        String locationFolder = "FolderId():" + ((View) folderInfo.getParent().getParent()).getId()
                + " ScreenId():" + shortcutInfo.getGridCell().getScreenId() + " CellX():"
                + shortcutInfo.getGridCell().getCellX() + " CellY():"
                + shortcutInfo.getGridCell().getCellY();
        NewLauncherReporter.reportData(Launcher.getLauncher(),
                logId, "{\"component\":\"%s\",\"location_folder\":\"%s\","
                        + "\"type_folder\":%d}", componentName, locationFolder, typeFolder);
    }

    /**
     * 卡片驻留上报
     */
    public void reportCardExoDuration(CardstyleItemInfo cardStyleItemInfo, long timeLong) {
        // A null item or an unresolved component sends nothing, and no warning is logged.
        ComponentName componentName = getCardInfo(cardStyleItemInfo);
        if (componentName == null) {
            return;
        }
        // The card id and results are set empty and the dwell time goes in as a string; getBuilder
        // can then add the card details.
        LauncherHiAnalytics.HaEventData.Builder builder = new LauncherHiAnalytics.HaEventData.Builder(componentName)
                .addCardId("").addTime(String.valueOf(timeLong)).addResults("");
        builder = LauncherHiAnalytics.getBuilder(builder, cardStyleItemInfo);
        // Both paths send under the fixed id 4014.
        if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
            LauncherHiAnalytics.HaEventData haEventData = builder.build(); // 构建 HaEventData 对象
            LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
            LauncherHiAnalytics.reportDataByHa(map, 4014);
        } else {
            NewLauncherReporter.reportData(Launcher.getLauncher(),
                    4014,
                    "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"time\":\"%s\", "
                            + "\"card_id\":\"%s\", \"card_name\":\"%s\", \"card_size\":\"%s\", "
                            + "\"service_id\":\"%s\", \"service_name\":\"%s\", \"current_page\":\"%s\"}",
                    builder.build());
        }
    }

    /**
     * 稳定卡片方式删除埋点上报
     */
    public void reportRemoveStableCard(CardstyleItemInfo cardStyleItemInfo, String results) {
        ComponentName componentName = getCardInfo(cardStyleItemInfo);
        if (componentName != null) {
            // The results argument is passed to addCardId, while results and time are set empty
            // before getBuilder adds the card details.
            LauncherHiAnalytics.HaEventData.Builder builder = new LauncherHiAnalytics.HaEventData.Builder(componentName)
                    .addCardId(results).addResults("").addTime("");
            builder = LauncherHiAnalytics.getBuilder(builder, cardStyleItemInfo);
            if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
                LauncherHiAnalytics.HaEventData haEventData = builder.build(); // 构建 HaEventData 对象
                LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
                // Both paths send under the fixed id 4013.
                LauncherHiAnalytics.reportDataByHa(map, 4013);
            } else {
                NewLauncherReporter.reportData(Launcher.getLauncher(),
                        4013,
                        "{\"package_name\":\"%s\", \"class_name\":\"%s\", \"card_id\":\"%s\", "
                                + "\"card_name\":\"%s\", \"card_size\":\"%s\", \"service_id\":\"%s\", "
                                + "\"service_name\":\"%s\", \"current_page\":\"%s\"}", builder.build());
            }
        } else {
            Logger.warn("CardReporterData ", "reportRemoveStableCard,cardStyleItemInfo is null");
        }
    }

    /**
     * 上报卡片滑动状态
     */
    public void reportSwipeCardStatus(CardstyleItemInfo cardStyleItemInfo, boolean status, final String time) {
        // A null item or an unresolved component only logs a warning.
        ComponentName componentName = getCardInfo(cardStyleItemInfo);
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            String className = componentName.getClassName();
            // 启用卡片埋点上报开关
            if (GetServiceCenterHaSwitch.getInstance().isSupportHASwitch()) {
                // Unlike the other card reports, getBuilder is not applied here, so only the
                // component, an empty card id, time and results are sent.
                LauncherHiAnalytics.HaEventData haEventData =
                        new LauncherHiAnalytics.HaEventData.Builder(componentName)
                                .addCardId("")
                                .addTime(time)
                                .addResults(String.valueOf(status))
                                .build();
                LinkedHashMap<String, Object> map = LauncherHiAnalytics.reportLinkedHashMapData(haEventData);
                LauncherHiAnalytics.reportDataByHa(map, 4015);
            } else {
                // status is written as an unquoted boolean and time as a quoted string, under the
                // fixed id 4015.
                NewLauncherReporter.reportData(Launcher.getLauncher(),
                        4015,
                        "{\"package_name\":\"%s\", \"class_name\":\"%s\",\"results\":%b, \"time\":\"%s\"}",
                        packageName, className, status, time);
            }
        } else {
            Logger.warn("CardReporterData ", "reportPackageAndClass,cardStyleItemInfo is null");
        }
    }

    /**
     * This is the lazy holder for the singleton returned by getInstance.
     */
    public static final class Holder {
        public static final CardReporterData INSTANCE = new CardReporterData();
    }
}

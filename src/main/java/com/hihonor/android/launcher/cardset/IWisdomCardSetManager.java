/*
 * Declares what a card-set stack manager offers: syncing stack data to the view, reacting to
 * widget add and remove and to package changes, lifecycle and visibility callbacks, carousel
 * checks, ad cleanup, data operations on card items, and switching the stack's placeholder from an
 * empty image to a static image and then to a JS card view. Placeholder state is read and written
 * through getter and setter pairs, so callers must set a flag before the matching replace step
 * reads it. Sync, operate and unhandled-response calls pass int codes from CardConst, and each
 * implementer decides what those codes mean.
 */
package com.hihonor.android.launcher.cardset;

import com.hihonor.android.launcher.LauncherAppWidgetInfo;
import com.hihonor.android.launcher.card.model.CardConst;
import com.hihonor.android.launcher.cardset.model.BaseBannerItem;
import com.hihonor.android.launcher.cardset.model.IBaseCardSetItem;
import com.hihonor.android.launcher.cardstyle.widgetcard.model.WidgetCardProviderInfo;
import com.hihonor.hos.api.operation.OperationResource;
import com.hihonor.uikit.hnmultistackview.widget.StackItem;

import java.util.List;
import java.util.Optional;

/**
 * 卡片栈管理接口
 *
 */
public interface IWisdomCardSetManager {
    /**
     * 卡片栈数据同步到视图控件
     */
    void cardSetSync(@CardConst.StackSyncType int syncType, String traceId);

    /**
     * Launcher添加widget后，同步做事务
     */
    void onWidgetAdd(LauncherAppWidgetInfo widgetInfo);

    /**
     * Launcher移除widget后,同步做事务
     */
    void onWidgetRemove(LauncherAppWidgetInfo widgetInfo);

    /**
     * 包监听
     *
     * @param packageName 包名
     * @param action      回调
     */
    void onPackageChange(String packageName, int action);

    /**
     * 查询卡片栈信息
     */
    Optional<WidgetCardProviderInfo> getCardSetProviderInfo();

    /**
     * 移除栈
     */
    void removeStack();

    /**
     * 获取栈信息
     *
     * @return CardSetStackInfo
     */
    CardSetStackInfo getCardSetStackInfo();

    /**
     * 栈可见性判断
     *
     * @param hasFocus 手机是否锁屏状态
     */
    void cardSetVisibleJudge(boolean hasFocus);

    /**
     * 检测轮播是否正在进行
     *
     * @return Boolean True表示轮播正在进行
     */
    boolean checkVisibleTaskRunning(int active);

    /**
     * 在主题或语言发生切换时，更新控件同时同步数据
     */
    void uiModeChanged();

    /**
     * 卡片栈状态更新
     */
    void onResume();

    /**
     * Lifecycle partner of onResume; the interface itself fixes no order between onPause, onStop
     * and onDestroy.
     */
    void onPause();

    /**
     * 停止轮播
     */
    void onStop();

    /**
     * Last lifecycle call; the interface places no limit on calls made after it.
     */
    void onDestroy();

    /**
     * 判断轮播栈上是否存在本地图广告（默认广告）
     */
    void checkIsNeedReplaceEmptyItem();

    /**
     * Read side of updateUnhandledResponse, which records a pending sync type and its source; how
     * both are packed into this int is left to implementers.
     */
    int getUnhandledResponse();

    /**
     * 更新开关未处理消息
     *
     * @param syncType     未处理的操作
     * @param unHandleFrom 操作来自侧边栏，广播等
     */
    void updateUnhandledResponse(@CardConst.StackSyncType int syncType, @CardConst
            .UnhandleResponseFrom int unHandleFrom);

    /**
     * 检查当前用户是否处于非桌面界面
     *
     * @param type type
     * @param from from
     */
    void checkToCardSet(int type, String from);

    /**
     * 检查是否需要替换栈上的默认空展示图
     *
     * @return 是否，真的话会替换静态图
     */
    boolean getIsNeedReplaceEmptyItem();

    /**
     * 设置是否需要替换栈上的默认空展示图
     *
     * @param isNeedReplaceEmpty true：栈上广告卡位显示空图，false：栈上广告卡位显示广告
     */
    void setIsNeedReplaceEmptyItem(boolean isNeedReplaceEmpty);

    /**
     * 默认图片widget是否第一次触发jsCard卡片创建
     *
     * @return 第一次触发，返回true
     */
    boolean getIsFirstLoadJsCardItem();

    /**
     * 设置默认图片wiedget是否接到创建Js卡片消息默认图片wiedget
     *
     * @param isFirstLoadJsCardItem true:创建js卡片
     */
    void setIsFirstLoadJsCardItem(boolean isFirstLoadJsCardItem);

    /**
     * 接到js卡片消息后把栈上空图变静态图，
     */
    void replaceEmptyItemToStaticImageItem();

    /**
     * 从商店安装Js卡片后调用，把静态图替换成Js卡片view，确保js卡片widget先被BKG回调
     */
    void replaceStaticImageItemToJsCardItem();

    /**
     * AppWidgetHost收到backGroudCallBack后，卡片栈处理是否可见
     */
    void handleJsAndWidgetSyncFinish();

    /**
     * 地X轴原生页轮播刷新卡片的背景信息
     */
    void updateAllCardStackBackgroundIfNeeded(int pageIndex);

    /**
     * 原生页背景可见性发生变化
     */
    void setCardBackgroundStopUpdate(boolean isBackgroundVisible);

    /**
     * 卡片栈数据操作
     *
     * @param operate 数据操作类型，增删改查
     */
    void cardOperate(int operate, int errCode,
            List<IBaseCardSetItem> unhandledCardInfos);

    /**
     * 检查开关状态
     */
    boolean isSync();

    /**
     * CardSetVisibleImp calls hideAllJsCards on the result with no null check, so a null return
     * would throw when the desk pauses.
     */
    CardSetStackJsWidgetMgrInf getCardSetJsWidgetMgr();

    /**
     * 检查并删除无效广告
     */
    void removeCardSetInvalidAd();

    /**
     * 卡片栈数据被滑动对应卡片显示或隐藏
     *
     * @param from 表示当前第一位
     * @param to   表示新的第一位即下一个卡片
     */
    void showAndHideJsCards(StackItem from, StackItem to);

    /**
     * 横竖屏切换之后重置所有卡片栈样式
     */
    void resetAllCardStackOnSizeChanged();

    /**
     * Unlike the platform's memory-trim callback it takes no level, so an implementation cannot
     * tell trim levels apart.
     */
    void onTrimMemory();

    /**
     * banner广告任务开关
     *
     * @param isVisible 是否显示
     */
    void showOrHideJsCards(StackItem stackItem, boolean isVisible);

    /**
     * Unlike getCardSetProviderInfo, the item is returned directly instead of wrapped in an
     * Optional.
     */
    BaseBannerItem getBaseBannerItem();

    /**
     * 解析卡片资源任务结束，对应结果的卡片资源返回出去
     */
    void handleResult(List<OperationResource> operationResources);

    /**
     * Removes by stack item, whereas cardOperate takes lists of card data.
     */
    void removeCardByStackItem(List<StackItem> removeItem);
}

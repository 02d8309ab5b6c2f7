package com.hihonor.assistant.cardmgrsdk.ability;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.hihonor.assistant.cardmgr.utils.SettingGlobalUtil;
import com.hihonor.assistant.cardmgrsdk.IDisplayCardChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * 操作建议卡的开关、注册变更监听、更新开关数据、业务数据查询等能力
 *
 * @param <R> 期望返回类型
 * @param <S> 建议卡数据
 */
public interface IRecommendAbility<R, S> extends ICardAbility {
    /**
     * 查看建议卡是否打开，并处理用户协议
     *
     * @return true 打开 false 未打开
     */
    boolean isOpenAgreement();

    /**
     * 查看智联建议卡是否打开
     *
     * @return true 打开 false 未打开
     */
    boolean isOpenIntelli();

    /**
     * 更新建议卡开关
     *
     * @param recommendState 建议卡开关状态
     * @return 更新结果
     */
    int sendRecommendState(boolean recommendState);

    /**
     * 数据更新兼容接口
     *
     * @param event 需更新数据
     */
    void handleEvent(String event);

    /**
     * 注册变更监听器
     *
     * @param iYOYOCardDisplayListener 数据变更监听器
     * @return 注册结果
     */
    boolean registerRecommendCardChangeListener(IDisplayCardChangeListener iYOYOCardDisplayListener);

    /**
     * 解除监听器
     *
     * @return 解除结果
     */
    boolean unRegisterRecommendCardChangeListener();

    /**
     * 处理建议卡事件
     *
     * @param eventType 事件类型
     * @param eventPath 事件路径
     * @param eventData 事件数据
     * @return 处理结果
     */
    int handleCardEvent(String eventType, String eventPath, S eventData);

    /**
     * Lets callers reach a SettingGlobalUtil through the ability returned by
     * YOYOCardMgr.getRecommendService, so they need no direct reference to the implementing class.
     */
    SettingGlobalUtil getSettingGlobalUtil();

    /**
     * 处理业务数据查询
     *
     * @param businessType 业务类型
     * @param params 业务参数
     * @param clientInfo 客户端信息
     * @return 业务数据
     */
    public R handleBusiness(
        @NonNull String businessType,
        @NonNull List<Map<String, Object>> params,
        @NonNull String clientInfo);

    /**
     * 处理业务数据查询
     *
     * @param businessType 业务类型
     * @param params 业务参数
     * @param clientInfo 客户端信息
     * @return 业务数据
     */
    public R handleBusiness(
        @NonNull String businessType,
        @NonNull Map<String, Object> params,
        @NonNull String clientInfo);

    /**
     * 取消推荐应用
     *
     * @param packageName 应用包名
     * @return 处理结果
     */
    public int unRecommendApp(String packageName);

    /**
     * 获取推荐应用
     *
     * @param packageName package
     * @param isSynchronous true 同步 false 异步
     * @param userCode userCode
     * @param isUseNewRecProtocol 是否使用新协议
     * @param recVersion version
     * @return appinfo
     */
    public R getRecommendApps(
            String packageName,
            boolean isSynchronous,
            long userCode,
            boolean isUseNewRecProtocol,
            int recVersion);

    /**
     * 获取推荐应用数据
     *
     * @param callingPackage package
     * @param data data
     * @return Bundle
     */
    public Optional<Bundle> getRecommendApps(String callingPackage, Bundle data);

    /**
     * Overload of handleCardEvent that also takes an action map of String to Object. The parameter
     * is declared as HashMap, so callers must pass that concrete type rather than any Map. It
     * returns an int result, like the three-argument form.
     */
    int handleCardEvent(String eventType, String eventPath, S data, HashMap<String, Object> action);
}

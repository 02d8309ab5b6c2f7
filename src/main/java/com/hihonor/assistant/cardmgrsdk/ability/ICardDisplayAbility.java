package com.hihonor.assistant.cardmgrsdk.ability;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.hihonor.assistant.cardmgrsdk.model.CardInfo;
import com.hihonor.assistant.cardmgrsdk.model.CardsResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

/**
 * 请求卡片，为卡片设置显示结果，解析从云端获取的结果
 * @param <T> 显示请求的卡片类型，IYOYOCard子类类型
 * @param <R> 为卡片设置显示结果，IYOYOCard子类类型
 */
public interface ICardDisplayAbility<T, R> extends ICardAbility {
    /**
     * 按场景获取卡片
     * @param cards 待请求卡片列表
     * @param sceneId 请求卡片的展示场景
     * @return 卡片列表请求结果
     */
    Optional<R> getSortedCards(List<T> cards, int sceneId);
    /**
     * 完整业务调此接口，提取各场景唯一标识
     * @param cards 待请求卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @return 卡片列表请求结果
     */
    Optional<R> getSortedCards(List<T> cards, int sceneId, String sceneKey);
    /**
     * 完整业务调此接口
     * @param cards 待请求的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @param types 三方携带的场景获取tag
     * @return 卡片列表请求结果
     */
    Optional<R> getSortedCards(List<T> cards, int sceneId, String sceneKey, ArrayList<String> types);
    /**
     * 完整业务调此接口
     * @param cards 待请求的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @param types 三方携带的场景获取tag
     * @param sceneIds 取得卡片请求的场景集合
     * @return 卡片列表请求结果
     */
    Optional<R> getSortedCards(List<T> cards, int sceneId, String sceneKey, ArrayList<String> types, int[] sceneIds);
    /**
     * 完整业务调此接口
     * @param cards 带服务的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @param types 三方携带的场景获取tag
     * @param sceneIds 取得卡片请求的场景集
     * @param bundle 请求的携带信息
     * @return 卡片列表请求结果
     */
    Optional<R> getSortedCards(
            List<T> cards,
            int sceneId,
            String sceneKey,
            ArrayList<String> types,
            int[] sceneIds,
            Bundle bundle);

    /**
     * 按场景获取智能化卡片
     * @param cards 待请求的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @return 卡片列表请求结果
     */
    Optional<R> getIntelligentCards(List<T> cards, int sceneId);
    /**
     * 完整业务调此接口，提取各场景唯一标识
     * @param cards 待请求的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @return 卡片列表请求结果
     */
    Optional<R> getIntelligentCards(List<T> cards, int sceneId, String sceneKey);
    /**
     * 完整业务调此接口
     * @param cards 待请求的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @param types 三方携带的场景获取tag
     * @return 卡片列表请求结果
     */
    Optional<R> getIntelligentCards(List<T> cards, int sceneId, String sceneKey, ArrayList<String> types);
    /**
     * 完整业务调此接口
     * @param cards 待请求的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @param types 三方携带的场景获取tag
     * @param sceneIds 取得卡片请求的场景集合
     * @return 卡片列表请求结果
     */
    Optional<R> getIntelligentCards(List<T> cards, int sceneId, String sceneKey, ArrayList<String> types,
        int[] sceneIds);
    /**
     * 完整业务调此接口
     * @param cards 待请求的卡片列表
     * @param sceneId 请求卡片的展示场景
     * @param sceneKey 各场景的唯一标识
     * @param types 三方携带的场景获取tag
     * @param sceneIds 取得卡片请求的场景集合
     * @param bundle 请求的携带信息
     * @return 卡片列表请求结果
     */
    Optional<R> getIntelligentCards(
            List<T> cards,
            int sceneId,
            String sceneKey,
            ArrayList<String> types,
            int[] sceneIds,
            Bundle bundle);

    /**
     * 上报请求最终结果为失败的卡片
     * @param cards 请求失败的卡片列表
     * @return 是否执行成功
     */
    @SuppressLint("Recycle")
    boolean reportFailCards(List<T> cards);

    /**
     * 根据业务解析请求结果
     * @param callback 解析函数，需根据请求状态处理请求结果，并返回
     */
    void setResponseParser(Function<Optional<Bundle>, Optional<? extends CardsResponse>> callback);

    /**
     * 渲染卡片显示视图
     * @param iYOYOCard 渲染的卡片，对展示包含了视图id和卡片数据
     * @return 卡片视图
     */
    Optional<View> applyView(CardInfo iYOYOCard);
}

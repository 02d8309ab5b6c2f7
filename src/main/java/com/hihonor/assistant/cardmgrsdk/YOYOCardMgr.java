/*
 * Creates each card ability class named in BuildConfig.SERVICE once, by reflection, inside a
 * process-wide singleton, and hands the abilities out by interface. Each getter scans the loaded
 * array in configured order and returns the first instance of the requested interface, or an empty
 * Optional when none matches. init forwards the application context to every loaded ability.
 */
package com.hihonor.assistant.cardmgrsdk;

import android.content.Context;

import com.hihonor.assistant.cardmgr.utils.LogUtil;
import com.hihonor.assistant.cardmgrsdk.ability.ICardAbility;
import com.hihonor.assistant.cardmgrsdk.ability.ICardSenderAbility;
import com.hihonor.assistant.cardmgrsdk.ability.IPromoteCardAbility;
import com.hihonor.assistant.cardmgrsdk.ability.IRecommendAbility;
import com.hihonor.assistant.cardmgrsdk.ability.IYOYOCardDisplay;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

/**
 * 管理入口
 */
public class YOYOCardMgr {
    /**
     * There is one slot per configured class name, in the same order. A slot stays null when its
     * object is not an ICardAbility, or when loading stopped at an exception before reaching it.
     */
    private ICardAbility[] mCardAbility;

    private static final String TAG = "YOYOCardMgr";

    private YOYOCardMgr() {
        try {
            // The array is sized before loading, so an exception part way through keeps the
            // abilities already created and leaves the later slots null.
            mCardAbility = new ICardAbility[BuildConfig.SERVICE.length];
            for (int i = 0; i < mCardAbility.length; i++) {
                Class<?> clz = Class.forName(BuildConfig.SERVICE[i]);
                Constructor<?> constructor = clz.getDeclaredConstructor();
                // This lets a private no-argument constructor be called.
                constructor.setAccessible(true);
                Object obj = constructor.newInstance();
                if (obj instanceof ICardAbility) {
                    mCardAbility[i] = ((ICardAbility)obj);
                } else {
                    LogUtil.err(TAG, "cant set ability instance,you may set wrong channel");
                }
            }
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            // A single failure ends the whole loop, so abilities listed after the failing one are
            // never created.
            LogUtil.err(TAG, "cant new card ability you may reference wrong channel");
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            LogUtil.err(TAG, "cant find card ability you may reference wrong channel");
        }
    }


    public static YOYOCardMgr getInstance() {
        // HOLDER is built when Instance is first initialized, on the first getInstance call. The
        // JVM does this class initialization once and thread-safely.
        return Instance.HOLDER;
    }

    /**
     * Null slots are skipped. If several abilities implement IYOYOCardDisplay, the one listed
     * first in BuildConfig.SERVICE wins. The other getters follow the same pattern.
     */
    public Optional<IYOYOCardDisplay> getDisplayService() {
        return Optional.ofNullable(mCardAbility)
            .flatMap(cardAbility -> Arrays.stream(mCardAbility)
                .filter(Objects::nonNull)
                .filter(cardAbility1 -> cardAbility1 instanceof IYOYOCardDisplay)
                .findFirst().map(cardAbility2 -> ((IYOYOCardDisplay)cardAbility2)));
    }
    /**
     * 获取建议卡
     * @return 建议卡
     */
    public Optional<IRecommendAbility> getRecommendService() {
        return Optional.ofNullable(mCardAbility)
            .flatMap(abilitys -> Arrays.stream(mCardAbility)
                .filter(Objects::nonNull)
                .filter(abilitys1 -> abilitys1 instanceof IRecommendAbility)
                .findFirst()
                .map(ability -> ((IRecommendAbility)ability)));
    }

    /**
     * 获取卡片投喂能力
     * @return 卡片投喂能力
     */
    public Optional<ICardSenderAbility> getSenderService() {
        return Optional.ofNullable(mCardAbility)
            .flatMap(cardAbility -> Arrays.stream(mCardAbility)
                .filter(Objects::nonNull)
                .filter(cardAbility1 -> cardAbility1 instanceof ICardSenderAbility)
                .findFirst()
                .map(cardAbility2 -> ((ICardSenderAbility)cardAbility2)));
    }
    /**
     * 获取卡片投放信息
     * @return 卡片投放能力
     */
    public Optional<IPromoteCardAbility> getPromoteService() {
        // There is no null filter here, but instanceof is false for null, so empty slots are
        // skipped all the same.
        return Optional.ofNullable(mCardAbility)
            .flatMap(cardAbility -> Arrays.stream(mCardAbility)
                .filter(cardAbility1 -> cardAbility1 instanceof IPromoteCardAbility)
                .findFirst()
                .map(cardAbility2 -> ((IPromoteCardAbility)cardAbility2)));
    }
    /**
     * 初始化SDK
     * @param context 初始化SDK的上下文
     */
    public void init(Context context) {
        if (context == null) {
            LogUtil.err(TAG, " init context is null");
            return;
        }
        // map is used only to run the loop when the array is non-null, and its result is
        // discarded.
        Optional.ofNullable(mCardAbility)
            .map(abilitys -> {
                Arrays.stream(mCardAbility)
                    .filter(Objects::nonNull)
                    .forEach(ability -> {
                        // The catch is per ability, so one ability with a missing dependency class
                        // does not stop the rest from being initialized. Each ability receives the
                        // application context, not the caller's context.
                        try {
                            ability.init(context.getApplicationContext());
                        } catch (NoClassDefFoundError error) {
                            LogUtil.err(TAG, "cant init  cause some class  not Define or Found " + ability);
                        }
                    });
                return abilitys;
            });
    }

    /**
     * object holder
     */
    public static final class Instance {
        private static final YOYOCardMgr HOLDER = new YOYOCardMgr();
        private Instance() {
            //prevent instantiation
        }
    }
}

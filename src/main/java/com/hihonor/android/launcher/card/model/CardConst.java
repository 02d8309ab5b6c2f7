/*
 * Groups the card model's shared constants. Sets of ints and strings sit in nested interfaces
 * marked IntDef or StringDef, so lint can check that annotated fields and parameters take only the
 * listed values. Other constants give the key strings for card extras and plugin responses. The
 * animation interpolators are static and built at class initialization: three are loaded from
 * resources through the active application instance, and two come from a closed-form overshoot
 * curve.
 */
package com.hihonor.android.launcher.card.model;

import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import com.hihonor.android.launcher.LauncherApplication;
import com.hihonor.android.launcher.utils.HnWeatherClockUtil;

/**
 * card constants
 *
 */
public class CardConst {
    /**
     * 定义卡片内部的事件类型
     * INVALIDATE 卡片类型无效
     * INDEPENDENT_EVENT_CARD：独立事件卡片
     * MASTER_CARD：主卡片
     * SUB_CARD：子卡片
     */
    @IntDef({
        // Each IntDef list must name every constant of its nested interface. A value added below
        // but left out here fails lint wherever the annotation is applied.
        CardEventType.INVALIDATE, CardEventType.INDEPENDENT_EVENT_CARD, CardEventType.MASTER_CARD,
        CardEventType.SUB_CARD
    })
    public @interface CardEventType {
        // INVALIDATE is -1, so it stays outside the 0 to 2 range used by the real card types.
        int INVALIDATE = -1;
        int INDEPENDENT_EVENT_CARD = 0;
        int MASTER_CARD = 1;
        int SUB_CARD = 2;
    }

    /**
     * stackView type
     */
    @IntDef({
        CardStackType.CARD_SET, CardStackType.YOYO
    })
    public @interface CardStackType {
        int CARD_SET = 0;
        int YOYO = 1;
    }

    /**
     * extras keys of com cards
     */
    @StringDef({
        // These strings are keys for card extras, so the code that writes an extra and the code
        // that reads it must use the same constant.
        ComCardExtrasParams.KEY_VIEW, ComCardExtrasParams.KEY_RECT, ComCardExtrasParams.KEY_IS_STACK_VIEW,
        ComCardExtrasParams.KEY_IS_BASE_COM_CARD, ComCardExtrasParams.KEY_BITMAP, ComCardExtrasParams.KEY_OFFSET,
        ComCardExtrasParams.KEY_SCALE, ComCardExtrasParams.KEY_SCREEN_ID, ComCardExtrasParams.KEY_PATH
    })
    public @interface ComCardExtrasParams {
        String KEY_VIEW = "view";
        String KEY_RECT = "rect";
        String KEY_IS_STACK_VIEW = "isHnIndicatorStackView";
        //通用卡片位于topStack栈顶
        String KEY_IS_BASE_COM_CARD = "topStackIsBaseComCard";
        String KEY_BITMAP = "bitmap";
        String KEY_OFFSET = "offset";
        String KEY_SCALE = "scale";
        String KEY_SCREEN_ID = "screenId";
        String KEY_PATH = "path";
    }

    /**
     * keys of a plugin response
     */
    @StringDef({
        PluginResponseKey.KEY_CODE, PluginResponseKey.KEY_MSG, PluginResponseKey.KEY_DATA
    })
    public @interface PluginResponseKey {
        String KEY_CODE = "code";
        String KEY_MSG = "msg";
        String KEY_DATA = "data";
    }

    /**
     * state of com card client
     */
    @IntDef({
        CardClientState.INITIAL,
        CardClientState.PREPARING_DATA,
        CardClientState.HAS_DATA
    })
    public @interface CardClientState {
        // INITIAL is 0, which matches the default value of an uninitialized int field.
        int INITIAL = 0;
        int PREPARING_DATA = 1;
        int HAS_DATA = 2;
    }

    /**
     * stack sync-type
     */
    @IntDef({
        StackSyncType.NONE,
        StackSyncType.FETCH_DATA_SYNC,
        StackSyncType.REFRESH_STRATEGY,
        StackSyncType.REFRESH_NOW_UIMODE,
        StackSyncType.INIT_DISPLAY,
        StackSyncType.PRELOAD_CARD_CREATE_CALLBACK
    })
    public @interface StackSyncType {
        // NONE is 0, so an int field that was never set reads as no sync type.
        int NONE = 0;
        int FETCH_DATA_SYNC = 1;
        int REFRESH_STRATEGY = 2;
        int REFRESH_NOW_UIMODE = 3;
        int INIT_DISPLAY = 4;
        int PRELOAD_CARD_CREATE_CALLBACK = 5;
    }

    /**
     * 聚合卡片内容同步更新操作当前的stage
     * DIRTY 当前正处于非法状态
     */
    @IntDef({
        // DIRTY is -1, below INITIAL_STAGE, and the other stages count up from 0 to 3 in the order
        // they are listed.
        StackSyncStage.DIRTY,
        StackSyncStage.INITIAL_STAGE,
        StackSyncStage.PREPARE_VIEWS_STAGE,
        StackSyncStage.ASSEMBLE_ITEMS_STAGE,
        StackSyncStage.START_UPDATE_STACK_VIEWS
    })
    public @interface StackSyncStage {
        int DIRTY = -1;
        int INITIAL_STAGE = 0;
        int PREPARE_VIEWS_STAGE = 1;
        int ASSEMBLE_ITEMS_STAGE = 2;
        int START_UPDATE_STACK_VIEWS = 3;
    }

    /**
     * Aliases the weather package name constant from HnWeatherClockUtil, so the two values are
     * always equal.
     */
    public static final String HOST_CARD_WIDGET_PKG_NAME = HnWeatherClockUtil.HW_WEATHER_PACKAGE_NAME;

    /**
     * Built once when CardConst is first initialized, using whatever context getActiveInstance
     * returns at that moment. That context must already be able to resolve these resource IDs.
     */
    public static final Interpolator SHARP_CURVE_INTERPOLATOR =
        AnimationUtils.loadInterpolator(LauncherApplication.getActiveInstance(), 34078724);
    public static final Interpolator FRICTION_CURVE =
        AnimationUtils.loadInterpolator(LauncherApplication.getActiveInstance(), 34078726);
    public static final Interpolator FRICTION_CURVE_CLOSE =
        AnimationUtils.loadInterpolator(LauncherApplication.getActiveInstance(), 34078893);
    /*overshoot curve of the card open animation*/
    public static final OvershootInterpolator CARD_OPEN_ANIM = new OvershootInterpolator() {
        // Overriding getInterpolation means OvershootInterpolator's own tension plays no part in
        // the curve.
        @Override
        public float getInterpolation(float x) {
            // Shifting x by one pins both ends of the curve. At x = 0, t = -1 gives (-1.3 + 0.3) +
            // 1 = 0, and at x = 1, t = 0 gives 1.
            float t = x - 1.0f;
            // The result exceeds 1 once 1.3t³ + 0.3 turns positive, from about x = 0.39. For
            // example, x = 0.8 gives t = -0.2 and 0.04 × 0.2896 + 1 ≈ 1.0116, and the curve then
            // settles back to 1.
            return t * t * (1.3f * t * t * t + 0.3f) + 1.0f;
        }
    };
    /*overshoot curve of the card close animation, overshoot damped to a fifth */
    public static final OvershootInterpolator CARD_CLOSE_ANIM = new OvershootInterpolator() {
        @Override
        public float getInterpolation(float x) {
            float t = x - 1.0f;
            // Same curve as CARD_OPEN_ANIM, so it has the same start and end values.
            float res = t * t * (1.3f * t * t * t + 0.3f) + 1.0f;

            // Only the part above 1 is divided by 5, and values at or below 1 pass through
            // unchanged. For example, x = 0.8 gives 1.0116, which becomes 0.0116 / 5 + 1 ≈ 1.0023.
            if (res > 1f) {
                res = (res - 1f) / 5 + 1f;
            }
            return res;
        }
    };

    /**
     * card size
     */
    @IntDef({
        CardRvSize.SMALL,
        CardRvSize.LARGE
    })
    public @interface CardRvSize {
        // Neither size is 0, so an int field left at its default does not hold a valid size.
        int SMALL = 2;

        int LARGE = 3;
    }

    /**
     * card manager message types
     */
    @IntDef({
        CardMgrMsg.UI_CARD_REMOVED,
        CardMgrMsg.UI_STACK_SYNCED,
        CardMgrMsg.UI_STACK_UPDATE_VIEWS_FINISHED,
        CardMgrMsg.UI_CARD_INNERVIEWS_CREATED,
        CardMgrMsg.OFFLOAD_SYNC_PREPARE_CARD_VIEWS,
        CardMgrMsg.OFFLOAD_CARD_OPERATION_FLIP,
        CardMgrMsg.OFFLOAD_FETCH_CLIENT_DATA,
        CardMgrMsg.OFFLOAD_REGISTER_OBSERVER
    })
    public @interface CardMgrMsg {
        // Message codes start at 1 and are distinct. The UI_ and OFFLOAD_ prefixes split the eight
        // codes into two groups of four.
        int UI_CARD_REMOVED = 1;
        int UI_STACK_SYNCED = 2;
        int UI_STACK_UPDATE_VIEWS_FINISHED = 3;
        int UI_CARD_INNERVIEWS_CREATED = 4;
        int OFFLOAD_SYNC_PREPARE_CARD_VIEWS = 5;
        int OFFLOAD_CARD_OPERATION_FLIP = 6;
        int OFFLOAD_FETCH_CLIENT_DATA = 7;
        int OFFLOAD_REGISTER_OBSERVER = 8;
    }

    /**
     * where an unhandled response comes from
     */
    @IntDef({
            UnhandleResponseFrom.PREPARING_DATA,
            UnhandleResponseFrom.IS_SYNCING_WHEN_HANDLE_RESULT,
            UnhandleResponseFrom.ON_STOP,
            UnhandleResponseFrom.IS_SYNCING_WHEN_FETCH,
            UnhandleResponseFrom.SYNC_FINISHED,
            UnhandleResponseFrom.TRANSATION_FAILED,
            UnhandleResponseFrom.FETCHING_DATA,
            UnhandleResponseFrom.ANIMATION_END,
            UnhandleResponseFrom.OPERATING_STACK_WHEN_FETCH,
            UnhandleResponseFrom.OPERATING_STACK_WHEN_HANDLE_RESULT,
            UnhandleResponseFrom.OPERATE_HOS_HOST_EVENT
    })
    public @interface UnhandleResponseFrom {
        // Codes run from 0 to 10 without gaps, and each one names the point at which a response
        // went unhandled.
        int PREPARING_DATA = 0;
        int IS_SYNCING_WHEN_HANDLE_RESULT = 1;
        int ON_STOP = 2;
        int IS_SYNCING_WHEN_FETCH = 3;
        int SYNC_FINISHED = 4;
        int TRANSATION_FAILED = 5;
        int FETCHING_DATA = 6;
        int ANIMATION_END = 7;
        int OPERATING_STACK_WHEN_FETCH = 8;
        int OPERATING_STACK_WHEN_HANDLE_RESULT = 9;
        int OPERATE_HOS_HOST_EVENT = 10;
    }

}

/*
 * Shared constants for app cards: three groups of target, scene name and animation name strings
 * for the card-list loading, card-press and pin-press animations, followed by fixed long, int and
 * float values and two key strings. The interface also declares one abstract method, getValue,
 * which any implementing class must provide.
 */
package com.hihonor.android.launcher.cardstyle.listener;

public interface AppCardConstants {
    String CARD_LOADING_TARGET = "cardListFragment";
    String CARD_LOADING_SCENE_NAME = "anim_launcher_card_list_fragment_loading";
    String CARD_LOADING_ANIM_NAME = "loading";

    String PRESS_CARD_TARGET = "card";
    String PRESS_CARD_SCENE_NAME = "anim_launcher_press_card";
    String PRESS_CARD_ANIM_NAME = "pressCard";

    String CARD_PIN_TARGET = "abilityFormCard";
    String CARD_PIN_SCENE_NAME = "anim_launcher_ability_form_card_press_pin";
    String CARD_PIN_ANIM_NAME = "pressNail";

    /**
     * Fields declared in an interface are implicitly public static final, so these are
     * compile-time constants reachable through the interface name.
     */
    long VALUE_LONG_500 = 500;
    long VALUE_LONG_400 = 400;
    long VALUE_LONG_200 = 200;
    long VALUE_LONG_300 = 300;
    long VALUE_LONG_150 = 150;

    String IS_FROM_YOYO = "isFromYOYO";
    String VALUE_STRING_ITEM_INFO_COMPONENT = "value_string_item_info_component";

    int VALUE_NUMBER_ZERO = 0;
    int VALUE_NUMBER_ONE = 1;
    int VALUE_NUMBER_TWO = 2;
    int VALUE_NUMBER_THREE = 3;
    int VALUE_NUMBER_FOUR = 4;
    int VALUE_NUMBER_FIVE = 5;
    int VALUE_NUMBER_1001 = 1001;
    int VALUE_NUMBER_NEGATIVE_ONE = -1;
    int VALUE_NUMBER_360 = 360;

    float VALUE_FLOAT_0_8_8 = 0.88f;
    float VALUE_FLOAT_0_8_5 = 0.85f;
    float VALUE_FLOAT_0_7_6 = 0.76f;
    float VALUE_FLOAT_0_7_5 = 0.75f;
    float VALUE_FLOAT_0_6_8 = 0.68f;
    float VALUE_FLOAT_0_6_7 = 0.67f;
    float VALUE_FLOAT_0_6_5 = 0.65f;
    float VALUE_FLOAT_0_5 = 0.5f;
    float VALUE_FLOAT_0_2 = 0.2f;
    float VALUE_FLOAT_0_9 = 0.9f;
    float VALUE_FLOAT_0_1 = 0.1f;
    float VALUE_FLOAT_0_7_2 = 0.72f;
    float VALUE_FLOAT_1 = 1.0f;
    float VALUE_FLOAT_1_1 = 1.1f;
    float VALUE_FLOAT_1_0_5 = 1.05f;

    /**
     * The only abstract member, so it is the one method an implementer must define; the constants
     * above need no instance.
     */
    void getValue();
}

package com.hihonor.assistant.cardmgrsdk;

/**
 * Build settings of the card manager SDK.
 */
public final class BuildConfig {
    /**
     * Abilities YOYOCardMgr creates, in the order its getters search them.
     */
    public static final String[] SERVICE = {
        "com.hihonor.assistant.cardmgrsdk.display.YOYOCardDisplay",
        "com.hihonor.assistant.cardmgrsdk.display.YOYORecommend",
        "com.hihonor.assistant.cardmgrsdk.display.YOYOCardOperate"
    };

    /**
     * This build is the domestic one: the assistant package is checked and the smart switch is
     * read from settings.
     */
    public static final boolean isOverSeas = false;

    private BuildConfig() {
    }
}

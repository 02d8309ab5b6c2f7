package com.hihonor.android.launcher.quickstep.inputconsumers;

/**
 * Names of the input consumer types, for logging.
 */
public final class InputConsumerHelper {
    /**
     * Indexed by the bit of each TYPE_ constant in {@link InputConsumer}.
     */
    private static final String[] NAMES = new String[] {
        "TYPE_NO_OP",
        "TYPE_OVERVIEW",
        "TYPE_OTHER_ACTIVITY",
        "TYPE_ASSISTANT",
        "TYPE_DEVICE_LOCKED",
        "TYPE_ACCESSIBILITY",
        "TYPE_SCREEN_PINNED",
        "TYPE_OVERVIEW_WITHOUT_FOCUS",
        "TYPE_RESET_GESTURE",
        "TYPE_THIRDHOME_OVERVIEW",
        "TYPE_THIRDHOME_OTHER_ACTIVITY",
    };

    private InputConsumerHelper() {
    }

    /**
     * The names of the type bits set in the given type, joined by ':'; a consumer that wraps
     * another carries both bits.
     *
     * @param type one TYPE_ constant or several or-ed together
     * @return the names, or "TYPE_UNKNOWN(type)" when no known bit is set
     */
    public static String getName(int type) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < NAMES.length; i++) {
            if ((type & (1 << i)) != 0) {
                if (name.length() > 0) {
                    name.append(':');
                }
                name.append(NAMES[i]);
            }
        }
        return name.length() > 0 ? name.toString() : "TYPE_UNKNOWN(" + type + ")";
    }
}

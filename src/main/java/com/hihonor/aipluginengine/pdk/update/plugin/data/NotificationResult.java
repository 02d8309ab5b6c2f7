package com.hihonor.aipluginengine.pdk.update.plugin.data;

/**
 * Result of a plugin package install or uninstall: a code of CodeType and a message.
 */
public class NotificationResult {
    private final int code;

    private final String msg;

    public NotificationResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Result codes; as with the update service's states, 0 is success and failures are negative.
     */
    public enum CodeType {
        SUCCESS(0), INSTALL_FAILED(-1), UNINSTALL_FAILED(-2);

        private final int code;

        CodeType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}

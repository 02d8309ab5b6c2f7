package com.hihonor.aipluginengine.pdk.update.plugin.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Notice of plugin packages to install: one message per plugin.
 */
public class LocalPluginPkgNotification {
    private final List<NotificationMessage> messages = new ArrayList<>();

    public List<NotificationMessage> getMessages() {
        return messages;
    }

    /**
     * One plugin package to install, by name.
     */
    public static class NotificationMessage {
        private final String name;

        public NotificationMessage(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}

package org.brivirel.card.api.debug;

import android.content.Context;
import android.content.Intent;

/**
 * Handles debug messages sent to the host.
 */
public interface CardDebugController {
    void handleDebugMessage(Context context, Intent intent);

    void setCardDebugHost(CardDebugHost host);
}

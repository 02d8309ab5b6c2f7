package org.brivirel.card.api.debug;

import android.content.Context;

/**
 * The host side of card debugging: where debug archives and the debug runtime come from, and
 * how a debugged card is launched.
 */
public interface CardDebugHost {
    /**
     * Launches a card for debugging.
     *
     * @param context context
     * @param uri card uri
     * @return true if it was launched
     */
    boolean launch(Context context, String uri);

    /**
     * @return package of the app that serves debug archives
     */
    String getArchiveHost();

    /**
     * @return package of the app that runs the debugged card
     */
    String getRuntimeHost();
}

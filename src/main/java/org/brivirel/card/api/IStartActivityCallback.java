package org.brivirel.card.api;

import android.content.Intent;
import android.view.View;

/**
 * Starts the activities a card asks for, so the host can animate from the card's view.
 */
public interface IStartActivityCallback {
    void startActivity(View view, Intent intent);
}

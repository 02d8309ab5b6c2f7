package com.hihonor.assistant.cardmgrsdk;

import android.os.Bundle;

/**
 * A display listener that takes the whole card stack change as a bundle.
 */
public interface ICardStackChangeListener {
    void onChange(Bundle cardStackChangeBundle);
}

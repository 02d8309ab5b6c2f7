/*
 * Stand-in for the UI kit's HwSeekBar (com.hihonor.uikit.hwseekbar.widget.HwSeekBar): a SeekBar
 * whose listener is told of this kit seek bar, and that a mouse wheel or rotary input moves by
 * one tick per step.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwGenericEventDetector;

public class HwSeekBar extends SeekBar {
    /**
     * Told of progress changes and of the start and end of a touch drag.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(HwSeekBar seekBar);

        void onStopTrackingTouch(HwSeekBar seekBar);
    }

    private final HwGenericEventDetector mGenericEventDetector;
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public HwSeekBar(Context context) {
        this(context, null);
    }

    public HwSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mGenericEventDetector = createGenericEventDetector();
        mGenericEventDetector.setOnScrollListener((deltaX, deltaY, event) -> {
            // Scrolling up (or right) raises the progress by one tick per step.
            float delta = deltaY != 0.0f ? deltaY : deltaX;
            int step = (int) Math.signum(delta) * getKeyProgressIncrement();
            int progress = Math.max(getMin(), Math.min(getMax(), getProgress() + step));
            if (progress == getProgress()) {
                return false;
            }
            setProgress(progress);
            return true;
        });
    }

    /**
     * @return the detector that turns wheel and rotary events into steps of this seek bar
     */
    public HwGenericEventDetector createGenericEventDetector() {
        return new HwGenericEventDetector(getContext());
    }

    /**
     * Sets how far one tick (a key press or a wheel step) moves the progress.
     */
    public void setSingleTick(int tick) {
        setKeyProgressIncrement(Math.max(1, tick));
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListener = listener;
        if (listener == null) {
            super.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) null);
            return;
        }
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mOnSeekBarChangeListener.onProgressChanged(HwSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mOnSeekBarChangeListener.onStartTrackingTouch(HwSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mOnSeekBarChangeListener.onStopTrackingTouch(HwSeekBar.this);
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (isEnabled() && mGenericEventDetector.onGenericMotionEvent(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }
}

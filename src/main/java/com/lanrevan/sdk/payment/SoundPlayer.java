package com.lanrevan.sdk.payment;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The confirm button's click: a short system tone.
 */
public class SoundPlayer {
    /**
     * Volume is 80 on ToneGenerator's 0 to 100 scale, on the system stream.
     */
    private final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);

    public void start() {
        // The beep lasts 60 ms, and startTone returns at once.
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 60);
    }
}

/*
 * Stand-in for the phone maker's sound API, which no registry serves. It makes no sound: it only
 * keeps the playing state that the game reads and tells the listener when that state changes.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;

    private int state;
    private int gain;
    private SoundListener listener;

    public Sound(byte[] data, int type) {
        state = data == null ? SOUND_UNINITIALIZED : SOUND_STOPPED;
    }

    public void play(int loop) {
        if (state != SOUND_UNINITIALIZED) {
            setState(SOUND_PLAYING);
        }
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            setState(SOUND_STOPPED);
        }
    }

    public void release() {
        setState(SOUND_UNINITIALIZED);
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getState() {
        return state;
    }

    public void setSoundListener(SoundListener listener) {
        this.listener = listener;
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.soundStateChanged(this, newState);
        }
    }
}

/*
 * Stand-in for the phone maker's sound API, which no registry serves. It makes no sound: it only
 * keeps the playing state that the game reads and tells the listener when that state changes.
 */
package com.nokia.mid.sound;

public class Sound {
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;
    private SoundListener listener;

    /**
     * Data and type are ignored here; Nokia's class plays them.
     */
    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
        setState(SOUND_PLAYING);
    }

    public void stop() {
        setState(SOUND_STOPPED);
    }

    public void release() {
        setState(SOUND_STOPPED);
    }

    public void setGain(int gain) {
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

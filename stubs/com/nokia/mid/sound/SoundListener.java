/*
 * Stand-in for the phone maker's sound listener interface, which no registry serves.
 */
package com.nokia.mid.sound;

public interface SoundListener {
    void soundStateChanged(Sound sound, int event);
}

/*
 * Stand-in for the phone maker's full-screen canvas, which no registry serves.
 * A plain MIDP 2.0 Canvas that asks for full-screen mode, so the game can run in MicroEmulator.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
